package com.android.quickstep;

public class SystemUiProxy  {
}
