package com.calvalio.base.utils;

public class CommonTools {
}
