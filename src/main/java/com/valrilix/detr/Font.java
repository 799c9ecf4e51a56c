/*
 * Loads each font from the app assets the first time it is requested and caches it in a static
 * field, so later calls for the same FontFamily return the same Typeface without reading the asset
 * again. getFont maps each enum constant to one path under fonts/; the cache lives as long as the
 * class stays loaded and is shared by all callers.
 */
package com.valrilix.detr;

import android.content.Context;
import android.graphics.Typeface;

public class Font {
	public enum FontFamily{
		Roboto_Slab_Regular, Poppins_Light, LibreBaskerville_Regular, TitilliumWeb_Regular, Neuton_Regular, SpecialElite_Regular, Roboto_Regular
	}
	
	private static Typeface Roboto_Slab_Regular;
	private static Typeface Poppins_Light; 
	private static Typeface LibreBaskerville_Regular;
	private static Typeface TitilliumWeb_Regular;
	private static Typeface Neuton_Regular;
	private static Typeface SpecialElite_Regular; 
	private static Typeface Roboto_Regular;

	
	/**
	 * The context is used only on the first load of a family. A null family throws
	 * NullPointerException at the switch, and every current constant has its own case, so default
	 * is never reached.
	 */
	public static Typeface getFont(Context context,FontFamily family){
		switch(family){
			case Roboto_Slab_Regular:
				if(Roboto_Slab_Regular == null)
					Roboto_Slab_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Slab-Regular.ttf");
				return Roboto_Slab_Regular;
			case Poppins_Light:
				if(Poppins_Light == null)
					Poppins_Light = Typeface.createFromAsset(context.getAssets(),"fonts/Poppins-Light.ttf");
				return Poppins_Light;
			case LibreBaskerville_Regular:
				if(LibreBaskerville_Regular == null)
					LibreBaskerville_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/LibreBaskerville_Regular.ttf");
				return LibreBaskerville_Regular;
			case TitilliumWeb_Regular:
				if(TitilliumWeb_Regular == null)
					TitilliumWeb_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/TitilliumWeb_Regular.ttf");
				return TitilliumWeb_Regular;
			case Neuton_Regular:
				if(Neuton_Regular == null)
					Neuton_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/Neuton_Regular.ttf");
				return Neuton_Regular;
			case Roboto_Regular:
				if(Roboto_Regular == null)
					Roboto_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto_Regular.ttf");
				return Roboto_Regular;
			case SpecialElite_Regular:
				if(SpecialElite_Regular == null)
					SpecialElite_Regular = Typeface.createFromAsset(context.getAssets(),"fonts/SpecialElite_Regular.ttf");
				return SpecialElite_Regular;
			default:
				return null;
		}
	}
}
