package com.stone.qhttps;

import b.w;

import com.stone.retrofit2_gson_convert.Result;

import d.b.j;
import d.b.l;
import d.b.o;
import d.b.q;
import d.b.u;
import d.b.x;

import io.reactivex.e_2;

import java.util.Map;

/**
 * Every call takes a complete URL and its own headers, and returns the body as a String wrapped in
 * Result.
 */
public interface HttpService {
   @d.b.f
   e_2<Result<String>> get(@x String url, @j Map<String, String> headers, @u(KN = true) Map<String, String> queries);

   @d.b.e
   @o
   e_2<Result<String>> postForm(@x String url, @j Map<String, String> headers, @d.b.d_2(KN = true) Map<String, String> fields);

   @l
   @o
   e_2<Result<String>> uploadMultipart(@x String url, @j Map<String, String> headers, @q w.b_2... parts);
}
