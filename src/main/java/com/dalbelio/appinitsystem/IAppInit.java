/*
 * Declares a creation callback and a getter for a document path prefix.
 */
package com.dalbelio.appinitsystem;

public interface IAppInit
{
    void onAppCreate();
    String getDocumentPathPrefix();
}
