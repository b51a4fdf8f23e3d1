/*
 * An empty activity that takes all its behavior from AppCompatActivity.
 */
package com.stone.jinduoduo;

import kotlin.Metadata;

import androidx.appcompat.app.AppCompatActivity;

@Metadata
public final class ApiActivity extends AppCompatActivity {
}
