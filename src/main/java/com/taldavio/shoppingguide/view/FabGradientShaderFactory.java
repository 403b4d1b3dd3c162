/*
 * Supplies a ShapeDrawable with a vertical five-colour linear gradient, built anew for the shape's
 * size each time resize is called.
 */
package com.taldavio.shoppingguide.view;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class FabGradientShaderFactory extends ShapeDrawable.ShaderFactory {

	final FloatingActionButton button;

	final int startColor;
	final int secondColor;
	final int centerColor;
	final int fourthColor;
	final int endColor;

	FabGradientShaderFactory(FloatingActionButton button, int startColor, int secondColor,
							 int centerColor,int fourthColor,int endColor) {
		this.button = button;
		this.startColor = startColor;
		this.secondColor = secondColor;
		this.centerColor = centerColor;
		this.fourthColor = fourthColor;
		this.endColor = endColor;
	}

	@Override public Shader resize(int width, int height) {
		// The gradient runs from the horizontal centre of the top edge to that of the bottom edge,
		// with colours at 0, 20, 50, 80 and 100 percent of the height. CLAMP repeats the end
		// colours beyond those points; for a height of 100 the centre colour sits at y = 50.
		LinearGradient linearGradient = new LinearGradient(width/2,0,width/2,height,
				new int[] {startColor, secondColor,centerColor, fourthColor, endColor},
				new float[] {0, 0.2f,0.5f, 0.8f, 1}, Shader.TileMode.CLAMP);
		return linearGradient;
	}

}
