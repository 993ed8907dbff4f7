/*
 * Shows the current workitem's skills through TaskSkillDetailsHelper; ManualTaskHandler sets the
 * map on the package-visible field whenever the workitem has skills.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.debug.utils.TaskSkillDetailsHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

public class TaskSkillDetailsActionListener implements ActionListener
{
  protected Map<String, Object> taskSkills;

  public TaskSkillDetailsActionListener(Map<String, Object> taskSkills)
  {
    this.taskSkills = taskSkills;
  }

  public void actionPerformed(ActionEvent event)
  {
    // With no map set yet, the click is ignored.
    if (taskSkills == null)
      return;

    TaskSkillDetailsHelper.showTaskSkillDetails(taskSkills);

  }

}
