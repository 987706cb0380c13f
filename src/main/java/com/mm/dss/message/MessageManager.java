/*
 * Declares a public class that has no fields or methods.
 */
package com.mm.dss.message;

public class MessageManager  {

}
