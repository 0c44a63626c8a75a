package com.calvalio.base.utils;

public class MD5 {
}
