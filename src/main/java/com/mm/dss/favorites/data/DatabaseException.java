/*
 * Checked, message-less exception the favorites database operations declare.
 */
package com.mm.dss.favorites.data;

public class DatabaseException extends Exception
{
    public DatabaseException()
    {
        super();
    }
}
