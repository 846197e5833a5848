package com.ixtenia.framework.reflesh;

/**
 * The ultra-ptr library's default handler, whose static checkContentCanBePulledDown(frame, content,
 * header) answers whether the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {
}
