/*
 * A single-field payload that carries one code string in the public field code.
 */
package com.dalbetix.model.protocol.a2a;

/**
 * GetCodeResponse
 * {
 *  "code":"xxx",
 * },
 */
public class GetCodeResponse {
    public String code;

}
