/*
 * Stand-in for PictureSelector 2.x's preview style (see com.luck.picture.lib.PictureSelector); the
 * stand-in's preview has one look, so it holds nothing.
 */
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
