package com.bratavik.ebk.read.ui.read

/**
 * 用于从h5页面跳阅读
 * */
class ReadFromH5Activity : NovelReadActivity()
