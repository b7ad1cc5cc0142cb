package com.neusoft.html;

/**
 * The generation of the layout rules a viewer lays pages out by.
 */
public enum Version {
    LAYOUT_2014_01
}
