/*
 * Lists the two request methods, GET and POST, as enum constants.
 */
package com.obreto.common;

public enum RequestMethod
{
		GET,
		POST
}
