/*
 * Empty package-private class with no fields or methods.
 */
package com.dalvonor.quickswipe.sdk.model;

class KQSSwipeSentinel {

}
