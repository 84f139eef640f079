/*
 * Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): the
 * error of a failed GraphRequest; only its presence in the GraphResponse is read.
 */
package com.facebook;

public class FacebookRequestError {
}
