/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drarinia.record;

class UnusedHolder {}
