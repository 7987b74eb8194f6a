/*
 * Defines a fixed catalogue of place categories, each pairing a string key with a label resource,
 * an icon resource, a display colour and a flag saying whether it shows in lists. At class load a
 * static block indexes the catalogue by key, so findByKey is a single map lookup, while getListed
 * filters the same catalogue into a new list. getWeight scores a key on its own, without
 * consulting the catalogue.
 */
package app.places;

import android.graphics.Color;

import eu.oblalix.skanzen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceCategory
{
	public final String key;
	public final int labelRes;
	public final int iconRes;
	public final int color;
	public final boolean listed;

	public PlaceCategory(String key, int labelRes, int iconRes, int color, boolean listed)
	{
		this.key = key;
		this.labelRes = labelRes;
		this.iconRes = iconRes;
		this.color = color;
		this.listed = listed;
	}

	/**
	 * Arrays.asList yields a fixed-size list, so add or remove throws; the entry order here is the
	 * order getListed returns.
	 */
	public final static List<PlaceCategory> ALL = Arrays.asList(//
		new PlaceCategory("toilet", R.string.category_toilet, R.drawable.toilet, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("accessible_toilet", R.string.category_accessible_toilet, R.drawable.toilet_accessible, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("smoking_area", R.string.category_smoking_area, R.drawable.smoking_room, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("packages", R.string.category_packages, R.drawable.package_, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("diaper", R.string.category_diaper, R.drawable.diaper_changing_table, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("danger", R.string.category_danger, R.drawable.deadly_danger, Color.rgb(0, 196, 223), false),//
		new PlaceCategory("first_aid", R.string.category_first_aid, R.drawable.first_aid, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("bakery", R.string.category_bakery, R.drawable.bread, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("giftshop", R.string.category_giftshop, R.drawable.gift, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("bufet", R.string.category_bufet, R.drawable.refreshments, Color.rgb(0, 196, 223), false),//
		new PlaceCategory("restaurant", R.string.category_restaurant, R.drawable.refreshments, Color.rgb(0, 196, 223), false),//
		new PlaceCategory("food", R.string.category_food, R.drawable.refreshments, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("winery", R.string.category_winery, R.drawable.wine_glass, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("charging_station", R.string.category_charging_station, R.drawable.car, Color.rgb(0, 196, 223), true),//
		new PlaceCategory("adventure", R.string.category_adventure, R.drawable.football, Color.rgb(234, 137, 64), false),//
		new PlaceCategory("active_place", R.string.category_active_place, R.drawable.active_place, Color.rgb(202, 92, 80), false),//
		new PlaceCategory("event", R.string.category_event, R.drawable.mic, Color.rgb(193, 216, 47), false),//
		new PlaceCategory("private_event", R.string.category_private_event, R.drawable.store, Color.rgb(193, 216, 47), false),//
		new PlaceCategory("concert", R.string.category_concert, R.drawable.scene_1, Color.rgb(193, 216, 47), false));

	/**
	 * Filled once from ALL; every key in ALL is currently distinct, but a repeated key would make
	 * the later entry replace the earlier one.
	 */
	private static final Map<String, PlaceCategory> BY_KEY = new HashMap<>();

	/**
	 * Static initialisers run in source order, so this block must stay below ALL; placed above it,
	 * ALL would still be null and the loop would throw NullPointerException.
	 */
	static
	{
		for(PlaceCategory category : ALL)
		{
			BY_KEY.put(category.key, category);
		}
	}

	/**
	 * Returns null for an unknown key or a null argument, so callers must check the result.
	 */
	public static PlaceCategory findByKey(String placeCategory)
	{
		return BY_KEY.get(placeCategory);
	}

	/**
	 * Builds a new list on each call, so callers may modify it without touching ALL; with the
	 * current entries it holds 11 categories.
	 */
	public static List<PlaceCategory> getListed()
	{
		List<PlaceCategory> copy = new ArrayList<PlaceCategory>();

		for(PlaceCategory placeCategory : ALL)
		{
			if(placeCategory.listed)
			{
				copy.add(placeCategory);
			}
		}

		return copy;
	}

	/**
	 * Only the exact string "event" scores 10; every other value scores 0, including null, because
	 * "event".equals(null) is false.
	 */
	public static float getWeight(String value)
	{
		if("event".equals(value))
			return 10f;
		return 0f;
	}
}
