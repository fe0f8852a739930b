/*
 * Empty type that Jackson can fill from any JSON object, dropping every key.
 */
package com.lanrodex.booxylibrary.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BorrowedBook {

}
