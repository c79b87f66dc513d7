/*
 * Empty Activity subclass with no members or behaviour of its own.
 */
package com.cybelor.auto11.easyparking.map.activity;

import android.app.Activity;

public class PanoramaDemoActivityMain extends Activity  {

}
