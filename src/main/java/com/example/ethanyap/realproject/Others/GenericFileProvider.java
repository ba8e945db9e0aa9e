/*
 * Empty FileProvider subclass; all content-URI handling comes from the support-library base class.
 */
package com.example.ethanyap.realproject.Others;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
