package com.android.quickstep;

public class RecentsModel  {
}
