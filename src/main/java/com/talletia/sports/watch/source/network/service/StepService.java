/*
 * Names the step upload type by extending Save, adding no members.
 */
package com.talletia.sports.watch.source.network.service;

public class StepService {
    public interface SaveStep extends Save {

    }
}
