/*
 * Abstract activity base that leaves both GameHelper sign-in callbacks for subclasses to
 * implement.
 */
package com.dalbelio.utils;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseGameActivity extends FragmentActivity implements GameHelper.GameHelperListener
{

 
 }
