/*
 * Maps a notification creator class to a shared factory that is created on first use. getFactory
 * compares the given class name against six known creator classes and returns the matching
 * holder's single factory. That factory then builds a new creator on each getEventCreater call, so
 * only the factory is shared, not the creator. Any class outside the six yields null.
 */
package com.telvovan.bean.model;

/**
 * 通知创建工厂  管理器
 * 
 */
public class FactoryManager4NotifyCreater 
{
    /**得到通知对应创建者的工厂类**/
    public static Factory4Notify getFactory(Class pClass)
    {
        // Matching is by fully qualified name string, so a subclass of a listed creator does not
        // match and gets null; a null pClass throws NullPointerException here.
        String _className_recive = pClass.getName();
        Factory4Notify _Factory4Notify = null;
        if( _className_recive.equals( NotifyCreate4HeartRate.class.getName() ) )
        {//心率通知
            _Factory4Notify = SingletoFactoryForHeartRate.getInstance(); 
        }
        else if ( _className_recive.equals( NotifyCreate4Respiratory.class.getName() ) )        
        {//呼吸率通知
            _Factory4Notify = SingletoFactoryForRespiratory.getInstance();
        }
        else if ( _className_recive.equals( NotifyCreate4Spo2.class.getName() ) )        
        {//血氧通知
            _Factory4Notify = SingletoFactoryForSpo2.getInstance();
        }
        else if ( _className_recive.equals( NotifyCreate4Temp.class.getName() ) )        
        {//体温通知
            _Factory4Notify = SingletoFactoryForTemp.getInstance();
        }
        else if ( _className_recive.equals( NotifyCreate4FriendRequest.class.getName() ) )        
        {//请求添加通知
            _Factory4Notify = SingletoFactoryForRequest.getInstance();
        }
        else if ( _className_recive.equals( NotifyCreate4DataActionError.class.getName() ) )        
        {//数据错误通知
            _Factory4Notify = SingletoFactoryForDataActionError.getInstance();
        }
        // This is null when no branch matched, for example for EventCreater.class itself, so
        // callers must check it before calling getEventCreater.
        return _Factory4Notify;
    }
    
    
    /**单例**/
    private static class SingletoFactoryForHeartRate{
        /**
         * The holder pattern below repeats for each factory: instance stays null until the first
         * getInstance call and is never reset afterwards.
         */
        private static Factory4Notify instance = null;
        
        /**
         * Synchronized on the holder class. The repeated null check stops a second thread that
         * passed getInstance's check before the first thread finished from building another
         * factory.
         */
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4HeartRateEvent();
          }
        }
        
        /**
         * Only the earliest calls enter initInstance; later calls read the stored field without
         * locking.
         */
        private static Factory4Notify getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
    /**单例**/
    private static class SingletoFactoryForRespiratory{
        private static Factory4Notify instance = null;
        
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4RespiratoryEvent();
          }
        }
        
        private static Factory4Notify getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
    /**单例**/
    private static class SingletoFactoryForSpo2{
        private static Factory4Notify instance = null;
        
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4Spo2Event();
          }
        }
        
        private static Factory4Notify getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
    /**单例**/
    private static class SingletoFactoryForTemp{
        private static Factory4Notify instance = null;
        
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4TempEvent();
          }
        }
        
        private static Factory4Notify getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
    /**单例**/
    private static class SingletoFactoryForRequest{
        private static Factory4Notify instance = null;
        
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4RequestEvent();
          }
        }
        
        private static Factory4Notify getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
    /**单例**/
    private static class SingletoFactoryForDataActionError{
        /**
         * This holder types its field as the concrete Factory4DataErrorEvent; getFactory widens it
         * to Factory4Notify when it assigns the result.
         */
        private static Factory4DataErrorEvent instance = null;
        
        private static synchronized void initInstance(){
          if (instance == null){
            instance = new Factory4DataErrorEvent();
          }
        }
        
        private static Factory4DataErrorEvent getInstance(){
          if (instance == null){
              initInstance();
          }
          return instance;
        }
      }
    
}
