/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talletia.zdm.heartyservice.ui;

class EmptyPlaceholder {
}
