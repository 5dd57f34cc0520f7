// Stand-in for the game's text renderer; nothing is rendered here.
package net.minecraft;

public class class_327 {
}
