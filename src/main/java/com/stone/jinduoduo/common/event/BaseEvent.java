/*
 * Abstract base class with no members; TypeEvent extends it.
 */
package com.stone.jinduoduo.common.event;

import kotlin.Metadata;

@Metadata
public abstract class BaseEvent {}
