/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talletia.zdm.feedback;

class FeedbackPlaceholder {
}
