/*
 * Empty class with no fields or methods; it only defines a type.
 */
package com.briredor.choirplayer.presentation;

class Marker {
}
