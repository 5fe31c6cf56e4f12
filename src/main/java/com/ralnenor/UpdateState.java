package com.ralnenor;

/**
 * Progress flags for the five update steps, read by selectUpdate in the order os, osUpdate,
 * mpiConf, mpi, config.
 */
public class UpdateState {
    public UpdateStep os = new UpdateStep();
    public UpdateStep osUpdate = new UpdateStep();
    public UpdateStep mpi = new UpdateStep();
    public UpdateStep mpiConf = new UpdateStep();
    public UpdateStep config = new UpdateStep();

    public class UpdateStep {
        public boolean done = false;
    }
}
