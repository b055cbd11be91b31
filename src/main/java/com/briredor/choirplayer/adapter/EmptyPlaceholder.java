/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.briredor.choirplayer.adapter;

class EmptyPlaceholder {

}
