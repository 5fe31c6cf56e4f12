package com.ralnenor;

/**
 * Update steps that selectUpdate reports under its UpdateTarget key.
 */
public enum UpdateTarget {
    none,
    os,
    os_update,
    mpi,
    mpi_conf,
    config
}
