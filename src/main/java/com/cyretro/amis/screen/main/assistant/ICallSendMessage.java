/*
 * Callback for starting a message of a given type to a number, for one employee.
 */
package com.cyretro.amis.screen.main.assistant;

import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

public interface ICallSendMessage {
    public void callSendMessage(int type,String number,EmployeeEntity employee);
}
