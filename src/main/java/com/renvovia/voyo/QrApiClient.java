/*
 * Declares an empty public class with no members or behaviour.
 */
package com.renvovia.voyo;

public class QrApiClient {
}
