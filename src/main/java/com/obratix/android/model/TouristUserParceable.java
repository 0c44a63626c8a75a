package com.obratix.android.model;

/**
 * The tourist (guest) account, with the same fields as a full account.
 */
public class TouristUserParceable extends UserParcelable {
}
