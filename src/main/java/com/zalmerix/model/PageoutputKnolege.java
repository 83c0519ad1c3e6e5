/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmerix.model;

public class PageoutputKnolege {

}
