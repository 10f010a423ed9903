/*
 * Single-character strings set as the text of icon toolbar buttons; SearchIconToolbarButton uses
 * STRING_ICON_SEARCH and pairs it with a readable content description.
 */
package net.evdevik.cmsframework.view.toolbarbutton

const val STRING_ICON_SEARCH = "\uF002"
const val STRING_ICON_FILTER = "\uf0b0"
const val STRING_ICON_CARET_LEFT = "\uf0d9"
const val STRING_ICON_CARET_RIGHT = "\uf0da"
const val STRING_ICON_DISCLOSURE = "\uf105"
const val STRING_ICON_BACK = "\uF053"
const val STRING_ICON_MENU = "\uF0C9"
const val STRING_ICON_PAGES = "\uf0c5"
const val STRING_ICON_NOTIFICATION = "\uf024"
