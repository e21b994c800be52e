/*
 * Declares two ways to get an IAppInit: with no arguments, or built from named arguments.
 */
package com.dalbelio.appinitsystem;

import java.util.HashMap;

public interface IAppInitFactory
{
    IAppInit getImpl();
    IAppInit createImpl(HashMap<String, Object> args);
}
