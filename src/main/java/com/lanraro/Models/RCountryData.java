package com.lanraro.Models;

/**
 * A country an institute or agent represents: name and flag image url.
 */
public class RCountryData extends RepresentedData {
}
