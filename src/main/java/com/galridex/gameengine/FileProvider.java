package com.galridex.gameengine;

/**
 * The share provider of the manifest (authority com.galridex.candymaker2.GameShare).
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
