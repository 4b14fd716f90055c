package com.syvotix.chemishop.main.model;

/**
 * Result handed to OnGetCoordinatesListener. No caller reads a member of it yet.
 */
public class CoordinatesInfo {
}
