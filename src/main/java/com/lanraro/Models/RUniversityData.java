package com.lanraro.Models;

/**
 * A university an agent represents: name and logo url.
 */
public class RUniversityData extends RepresentedData {
}
