/*
 * Applies a job's current values to the task-job record found by a given root job id, delegating
 * the change to TaskJobUtils.updateTaskJob.
 */
package kd.bos.workflow.task.cmd.job;

import java.io.Serializable;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.task.entity.TaskJobEntity;
import kd.bos.workflow.task.entity.TaskJobEntityManager;
import kd.bos.workflow.task.utils.TaskJobUtils;

public class UpdateTaskJobByRootJobIdCmd implements Command<Void>,Serializable{

	private static final long serialVersionUID = -8205191735752830829L;

	protected static Log log = LogFactory.getLog(UpdateTaskJobByRootJobIdCmd.class);
	
	private Long rootJobId;
	private Entity entity;
	
	public UpdateTaskJobByRootJobIdCmd(Long rootJobId, Entity entity) {
		this.rootJobId = rootJobId;
		this.entity = entity;
	}

	@Override
	public Void execute(CommandContext commandContext) {
		// An entity judged empty by WfUtils.isEmptyString ends the command with no change.
		if(WfUtils.isEmptyString(entity)) {
			return null;
		}
		
		// Non-job entities are ignored; unlike the state check in
		// CreateOrUpdateTaskJobFromEntityCmd.updateTaskJob, any job state is passed on here.
		if(entity instanceof JobEntity) {
			TaskJobEntityManager concreteJobEntityManager = (TaskJobEntityManager)commandContext.getEntityManager(TaskJobEntityManager.class);
			TaskJobEntity taskJobEntity = concreteJobEntityManager.getTaskJobByRootJobId(rootJobId);
			// With no record for this root id, nothing is created.
			if (taskJobEntity == null) {
				return null;
			}
			TaskJobUtils.updateTaskJob(commandContext, concreteJobEntityManager, taskJobEntity, (JobEntity)entity);
		}
		return null;
	}
	
}
