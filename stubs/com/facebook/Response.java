// Stand-in for the Facebook SDK 3.x Response (sign-in service, not rebuilt): carries nothing.
package com.facebook;

public class Response {
}
