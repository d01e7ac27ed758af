// Stand-in for the Play review service's handle of one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
