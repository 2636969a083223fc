package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareMedia: a photo or video in a ShareMediaContent.
 */
public abstract class ShareMedia {
}
