package com.dalbetix.model.protocol;

/**
 *  protocol bean model layer
 */
public final class ProtocolPlaceholder {}
