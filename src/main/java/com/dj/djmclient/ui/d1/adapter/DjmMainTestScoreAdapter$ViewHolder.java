/*
 * Empty type with no members, used as the holder that the binding receives.
 */
package com.dj.djmclient.ui.d1.adapter;

class DjmMainTestScoreAdapter$ViewHolder {}
