/*
 * Empty final class in the Unity player package, with no members.
 */
package com.unity3d.player;

public final class UnityPlayerApiModelHelper {

}
