package com.gardanex.faceAttendClient.net;

/**
 * Declares a public class with no fields, constructors or methods.
 */
public class Url {
}
