/*
 * Declares an empty package-private class with no members.
 */
package com.drarinia.record.view;

class EmptyPlaceholder {
}
