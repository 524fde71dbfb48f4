/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.bm.qimilife.fragment;

public class HouserPresupposeFragment {
}
