package com.android.quickstep;

public class RecentsActivity  {
}
