/*
 * Mutable holder of one shortcut's label and alias, its normal and focused images as URLs or
 * resource IDs, its background, an action category, and display flags and scales. It is
 * Serializable with a fixed serialVersionUID, so it can be put into an Intent or Bundle and read
 * back.
 */
package com.calletec.android;

import java.io.Serializable;

public class ShortcutItem implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still load after compatible changes such as added fields;
	 * an incompatible field change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	private String _label;
	private String _alias;
	private String _image_url;
	private String _focus_image_url;
	private String _background;
	private int _action_category;
	private boolean _hide_background;
	private boolean _show_title_label;
	/**
	 * Scales are stored as given with no range check, so 0 or negative values pass through.
	 */
	private float _icon_scale;
	private float _bg_scale;
	private int _resource_id;
	private int _focus_resource_id;

	/**
	 * Leaves every String null, every number 0 and every flag false, to be filled in through the
	 * setters.
	 */
	public ShortcutItem() {
	}

	public ShortcutItem(String label, String alias, String imageUrl, String focusImageUrl, String background, int actionCategory,
			boolean hideBackground, boolean showTitleLabel, float iconScale, float bgScale, int resourceID, int focusResourceID) {
		_label = label;
		_alias = alias;
		_image_url = imageUrl;
		_focus_image_url = focusImageUrl;
		_background = background;
		_action_category = actionCategory;
		_hide_background = hideBackground;
		_show_title_label = showTitleLabel;
		_icon_scale = iconScale;
		_bg_scale = bgScale;
		_resource_id = resourceID;
		_focus_resource_id = focusResourceID;
	}

	public String getLabel() { return _label; }
	public void setLabel(String label) { _label = label; }
	public String getAlias() { return _alias; }
	public void setAlias(String alias) { _alias = alias; }
	public String getImageUrl() { return _image_url; }
	public void setImageUrl(String imageUrl) { _image_url = imageUrl; }
	public String getFocusImageUrl() { return _focus_image_url; }
	public void setFocusImageUrl(String focusImageUrl) { _focus_image_url = focusImageUrl; }
	public String getBackground() { return _background; }
	public void setBackground(String background) { _background = background; }
	public int getActionCategory() { return _action_category; }
	public void setActionCategory(int actionCategory) { _action_category = actionCategory; }
	public boolean isHideBackground() { return _hide_background; }
	public void setHideBackground(boolean hideBackground) { _hide_background = hideBackground; }
	public boolean isShowTitleLabel() { return _show_title_label; }
	public void setShowTitleLabel(boolean showTitleLabel) { _show_title_label = showTitleLabel; }
	public float getIconScale() { return _icon_scale; }
	public void setIconScale(float iconScale) { _icon_scale = iconScale; }
	public float getBgScale() { return _bg_scale; }
	public void setBgScale(float bgScale) { _bg_scale = bgScale; }
	/**
	 * Returns the value set through the constructor's resourceID argument or through
	 * setResourceID.
	 */
	public int getRourceID() { return _resource_id; }
	public void setResourceID(int resourceID) { _resource_id = resourceID; }
	public int getFocusResourceID() { return _focus_resource_id; }
	public void setFocusResourceID(int focusResourceID) { _focus_resource_id = focusResourceID; }
}
